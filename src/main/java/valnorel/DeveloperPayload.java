/*
 * Maps a developer_payload XML element to an object; its required payload child gives the string
 * that getPayload returns, and other children are ignored.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "developer_payload", strict = false)
@SuppressWarnings("UnusedDeclaration")
public class DeveloperPayload
{
    @Element(name = "payload", required = true)
    private String payload;
    
    public String getPayload()
    {
        return payload;
    }
}
