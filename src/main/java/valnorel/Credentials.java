/*
 * Holds a username and password, splitting a user@host style username at its last "@" into
 * username and hostname. For "a@b@c" the username becomes "a@b" and the hostname "c". "user@" has
 * nothing after the "@", so it keeps the full username and a null hostname.
 */
package valnorel;

import androidx.annotation.NonNull;

public class Credentials {
	public boolean domainSplit = false;
    public String username;
	public final String password;
	public String hostname;

	public Credentials(@NonNull String username, @NonNull String password) {
        this.username = username;
		this.password = password;
		// computeHasDomain reads this.username, so the field must be assigned above before this
		// call.
		domainSplit = computeHasDomain();
		if (domainSplit) {
			hostname = username.substring(username.lastIndexOf("@") + 1);
            this.username = username.substring(0, username.lastIndexOf("@"));
		}
	}

	public boolean hasDomain() {
		return domainSplit;
	}

	public final boolean computeHasDomain() {
		if (username.contains("@") && (username.lastIndexOf("@") + 1 < username.length())) {
			return true;
		}
		return false;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public String getHostname() {
		return hostname;
	}
}
