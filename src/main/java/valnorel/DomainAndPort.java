/*
 * Splits a host string at its last colon into domain and port. The port is empty when none is
 * present, and both are empty for null input.
 */
package valnorel;

public class DomainAndPort {

    public String domain;
    public String port;
    public boolean hasPort;

    public DomainAndPort(String domain) {

        if (domain == null) {
            this.domain = "";
            this.port = "";
            return;
        }

        if (domain.contains(":")) {
            this.hasPort  = true;
        }

        if(this.hasPort) {
            // split drops trailing empty strings, so input of only colons yields no pieces, and a
            // trailing colon as in host: yields one piece. The branches below handle both cases.
            String[] data = domain.split(":");

            if (data.length > 1) {
                // The last piece becomes the port and the rest are rejoined with colons, so inner
                // colons stay in the domain. For example, a:b:5060 gives domain a:b and port 5060.
                this.port = data[data.length - 1];
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < data.length - 1; i++) {
                    sb.append(data[i]);
                    sb.append(":");
                }

                String value = sb.toString();

                this.domain =  value.substring(0, value.length() - 1);
            } else if (data.length == 0) {
                this.domain = "";
                this.port = "";
            } else {
                this.domain = data[0];
                this.port = "";
            }
        } else {
            this.domain = domain;
            this.port = "";
        }
    }

    public boolean getHasPort() {
        return this.hasPort;
    }

    public String getPort() {
        return this.port;
    }

    @Override
    public String toString() {
        return "domain=" + domain + " port=" + port + " hasPost=" + hasPort;
    }

    public String getDomain() {
        return domain;
    }
}
