/*
 * Holds one warning's title, content text and WarningType, which WarningsAdapter reads through the
 * getters when it binds a row.
 */
package valnorel;

public class WarningItem {
	public String title;
	public String content;
	public WarningType type;

	public WarningItem(String title, String content, WarningType type) {
		this.title = title;
		this.content = content;
		this.type = type;
	}

	public WarningType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
