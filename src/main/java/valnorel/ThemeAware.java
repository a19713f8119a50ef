package valnorel;

/**
 * Lets an implementer receive a theme value through setTheme.
 */
public interface ThemeAware {
	public void setTheme(final int theme);
}
