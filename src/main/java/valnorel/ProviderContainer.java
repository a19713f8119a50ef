/*
 * Immutable serializable record of a provider: its name, a status text, and created and updated
 * times. The times are kept as raw strings, with no parsing or checking.
 */
package valnorel;

import java.io.Serializable;

public class ProviderContainer implements Serializable {
    private final String providerName;

    private final String status;

    private final String createdAt;

    private final String updatedAt;

    public ProviderContainer(String providerName, String status, String createdAt, String updatedAt) {
        this.providerName = providerName;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        // Each field after the name goes on a new line starting with a comma, and the closing
        // brace follows on its own line.
        return "BanafoProviderContainer {" +
                "\nproviderName=" + providerName + '\n' +
                ", status=" + status + '\n' +
                ", createdAt='" + createdAt + '\n' +
                ", updatedAt='" + updatedAt + '\n' +
                '}';
    }
}
