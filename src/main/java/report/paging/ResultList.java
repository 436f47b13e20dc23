package report.paging;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 查询结果集对象
 * </p>
 * 
 */
public final class ResultList<T> {

    private List items = null;

    /**
     * @return Returns the items.
     */
    public final List getItems() {
        // Never returns null. When no items are set, each call returns a new empty list, so
        // anything added to it is lost.
        return items == null ? new ArrayList() : items;
    }

    /**
     * @param aItems
     *            The items to set.
     */
    public final void setItems(List aItems) {
        items = aItems;
    }

}
