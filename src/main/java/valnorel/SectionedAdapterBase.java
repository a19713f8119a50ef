/*
 * Adds section indexing and one pinned section header to a PinnedHeaderListAdapter, passing each
 * section lookup to a SectionIndexer set from outside. With sections enabled the header count
 * grows by one and that last slot is the section header; configurePinnedHeader titles it with the
 * section of the row under the pinned headers and fades it while that row ends its section.
 * getSectionInfo caches the flags for one position in a reused SectionInfo. Subclasses create the
 * header view and set its title.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.valnorel.android.contacts.PinnedHeaderListView;

public abstract class SectionedAdapterBase extends PinnedHeaderListAdapter implements SectionIndexer {
    public boolean sectionEnabled;
    public int sectionColumn;
    public SectionIndexer sectionIndexer;
    public View pinnedHeaderView;
    public SectionInfo sectionInfo;
    public Context context;

    public SectionedAdapterBase(Context context) {
        super(context);
        this.sectionColumn = 0;
        this.sectionInfo = new SectionInfo();
        this.context = context;
    }

    /**
     * Returns one shared object, so read it before asking about another position; a repeat query
     * for the same position skips the lookup. Example: with sections starting at 0 and 5, position
     * 5 is a header and position 4 is last in its section.
     */
    public SectionInfo getSectionInfo(int position) {
        if (SectionInfo.getPosition(this.sectionInfo) == position) {
            return this.sectionInfo;
        }
        SectionInfo.setPosition(this.sectionInfo, position);
        if (!this.isSectionEnabled()) {
            this.sectionInfo.isHeader = false;
            this.sectionInfo.isLastInSection = false;
            this.sectionInfo.sectionName = null;
        } else {
            int section = this.getSectionForPosition(position);
            // A position is a header only when it is the first of its section; -1 means no indexer
            // or no section.
            if (section != -1 && this.getPositionForSection(section) == position) {
                this.sectionInfo.isHeader = true;
                this.sectionInfo.sectionName = (String) this.getSections()[section];
            } else {
                this.sectionInfo.isHeader = false;
                this.sectionInfo.sectionName = null;
            }
            // With no indexer the section is -1 and getPositionForSection(0) gives -1, so no row
            // is marked last.
            int positionForSection = this.getPositionForSection(section + 1);
            this.sectionInfo.isLastInSection = (positionForSection - 1 == position);
        }
        return this.sectionInfo;
    }

    /**
     * Resets the cached position so the next getSectionInfo uses the new indexer.
     */
    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        this.sectionInfo.invalidate();
    }

    public boolean isSectionEnabled() {
        return this.sectionEnabled;
    }

    public int getSectionColumn() {
        return this.sectionColumn;
    }

    public SectionIndexer getSectionIndexer() {
        return this.sectionIndexer;
    }

    @Override
    public int getHeaderCount() {
        return this.isSectionEnabled() ? (super.getHeaderCount() + 1) : super.getHeaderCount();
    }

    @Override
    public Object[] getSections() {
        return (this.sectionIndexer == null) ? new String[] { " " } : this.sectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return (this.sectionIndexer == null) ? -1 : this.sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return (this.sectionIndexer == null) ? -1 : this.sectionIndexer.getSectionForPosition(position);
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    @Override
    public View getPinnedHeaderView(int n, View view, ViewGroup viewGroup) {
        // Created once and reused; configurePinnedHeader sets its title and height, so it relies
        // on this call having run for the last slot.
        if (this.isSectionEnabled() && n == this.getHeaderCount() - 1) {
            if (this.pinnedHeaderView == null) {
                this.pinnedHeaderView = this.createSectionHeader(this.context, viewGroup);
            }
            return this.pinnedHeaderView;
        }
        return super.getPinnedHeaderView(n, view, viewGroup);
    }

    @Override
    public void configurePinnedHeader(final PinnedHeaderListView list) {
        super.configurePinnedHeader(list);
        if (!this.isSectionEnabled()) {
            return;
        }
        final int headerCount = this.getHeaderCount();
        final int headerOfList = headerCount - 1;
        // With no indexer or no rows, the section header slot is made invisible and nothing else
        // is set.
        if (this.sectionIndexer == null || this.getCount() == 0) {
            list.setHeaderInvisible(headerOfList, false);
            return;
        }
        // The row right below the pinned headers, minus the list's own header views, gives the
        // index for partition lookups.
        final int firstVisiblePosition = list.getPositionAt(list.getTotalTopPinnedHeaderHeight());
        final int viewFirstVisibleIndex = firstVisiblePosition - list.getHeaderViewsCount();
        int positionSectionForView;
        int offsetInPartition;
        // sectionColumn serves as the partition index: a row outside that partition, or with no
        // position in it (-1), hides the header.
        if (this.getPartitionForPosition(viewFirstVisibleIndex) == this.sectionColumn
                && (offsetInPartition = getPositionInPartition(viewFirstVisibleIndex)) != -1) {
            positionSectionForView = getSectionForPosition(offsetInPartition);
        } else {
            positionSectionForView = -1;
        }
        if (positionSectionForView == -1) {
            list.setHeaderInvisible(headerOfList, false);
            return;
        }
        // The header's minimum height follows that child's measured height when the child exists.
        final View viewFirstFromFirst = list.getChildAt(firstVisiblePosition);
        if (viewFirstFromFirst != null) {
            this.pinnedHeaderView.setMinimumHeight(viewFirstFromFirst.getMeasuredHeight());
        }
        this.setSectionTitle(this.pinnedHeaderView, (String) this.sectionIndexer.getSections()[positionSectionForView]);
        // The header fades out on the last row of the current section.
        int partitionStart = getPartitionStartPosition(this.sectionColumn);
        // Section positions count from the partition's first data row, so a partition header row
        // shifts the start by one.
        if (this.isPartitionHeader(this.sectionColumn)) {
            partitionStart++;
        }
        // Example: a partition at 2 with a header starts at 3; if the next section begins at 4,
        // the last row is 3 + 4 - 1 = 6, and the header fades while row 6 is on top.
        final int lastPositionInSection = partitionStart + getPositionForSection(positionSectionForView + 1) - 1;
        list.setFadingHeader(headerOfList, firstVisiblePosition, viewFirstVisibleIndex == lastPositionInSection);
    }

    public abstract void setSectionTitle(View view, String text);

    public abstract View createSectionHeader(Context context, ViewGroup viewGroup);

    /**
     * Cache for one position; position -1 marks it stale, at creation and after invalidate.
     */
    public static final class SectionInfo {
        public boolean isHeader;
        public boolean isLastInSection;
        public String sectionName;
        public int position = -1;

        public static int getPosition(SectionInfo sectionInfo) {
            return sectionInfo.position;
        }

        public static void setPosition(SectionInfo sectionInfo, int position) {
            sectionInfo.position = position;
        }

        public void invalidate() {
            this.position = -1;
        }
    }
}
