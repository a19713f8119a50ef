/*
 * Holds six string settings for activation and connection, each defaulting to empty, and compares
 * instances by value across all of them.
 */
package valnorel

class ManagedRestrictions(
    val activationUsername: String = "",
    val activationPassword: String = "",
    val hostname: String = "",
    val username: String = "",
    val password: String = "",
    val transportType: String = ""
){

    /**
     * Instances are equal only when all six strings match; the same-reference check returns early
     * before any field is compared.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ManagedRestrictions) return false

        if(activationUsername != other.activationUsername) return false
        if(activationPassword != other.activationPassword) return false
        if(hostname != other.hostname) return false
        if(username != other.username) return false
        if(password != other.password) return false
        if(transportType != other.transportType) return false

        return true
    }

    /**
     * Hashes the fields in declaration order with multiplier 31, so instances that are equal also
     * give equal hashes, as equals requires.
     */
    override fun hashCode(): Int {
        var result = activationUsername.hashCode()
        result = 31 * result + activationPassword.hashCode()
        result = 31 * result + hostname.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + transportType.hashCode()
        return result
    }

    override fun toString(): String {
        return "MdmData(activationUsername=$activationUsername, activationPassword=$activationPassword, hostname=$hostname, username=$username, password=$password, transportType=$transportType)"
    }
}
