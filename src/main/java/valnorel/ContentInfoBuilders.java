/*
 * Returns a ContentInfo.Builder prefilled from an existing ContentInfo, using the builder's copy
 * constructor.
 */
package valnorel;

import android.view.ContentInfo;

public final class ContentInfoBuilders
{
    public static ContentInfo.Builder toBuilder(android.view.ContentInfo obj)
    {
        return new ContentInfo.Builder(obj);
    }
}
