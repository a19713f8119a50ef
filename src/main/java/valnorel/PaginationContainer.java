/*
 * Immutable serializable cursor for the next page, carrying several forms of position: a URL, a
 * page number, a start offset with a limit, and a page id. The getters return exactly the values
 * passed to the constructor, and nothing here checks that they agree with one another or chooses
 * between them.
 */
package valnorel;

import java.io.Serializable;

public class PaginationContainer implements Serializable {
    private final String nextPageUrl;

    private final int nextPage;

    private final long nextStart;

    private final long nextLimit;

    private final String nextPageId;

    public PaginationContainer(String nextPageUrl, int nextPage, long nextStart, long nextLimit, String nextPageId) {
        this.nextPageUrl = nextPageUrl;
        this.nextPage = nextPage;
        this.nextStart = nextStart;
        this.nextLimit = nextLimit;
        this.nextPageId = nextPageId;
    }

    public long getNextStart() {
        return nextStart;
    }

    public long getNextLimit() {
        return nextLimit;
    }

    public String getNextPageId() {
        return nextPageId;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public int getNextPage() {
        return nextPage;
    }

    @Override
    public String toString() {
        // Each of the five fields is printed on its own line.
        return "BanafoPaginationContainer {" +
                "\nnextPageUrl=" + nextPageUrl +
                "\nnextPage=" + nextPage +
                "\nnextStart=" + nextStart +
                "\nnextLimit=" + nextLimit +
                "\nnextPageId=" + nextPageId +
                "\n}";
    }
}
