package report.paging;

/**
 * 翻页请求对象
 *  
 */
public final class PageRequest {

    /** 页号 从1开始 */
    private int pageNo = 1;

    /** 分页大小 */
    private int pageSize = Integer.MAX_VALUE;

    /** 总页数 */
    private int pageCount = -1;

    /** 总数 */
    private int recordCount = 0;

    /** 排序属性 */
    private String sortField = "";

    /** 排序方式 */
    private String sortOrder = "asc";

    /**
     * @return 返回 pageNo。
     */
    public final int getPageNo() {
        return pageNo;
    }

    /**
     * @param aSortField
     *            要设置的 sortField。
     */
    public final void setSortField(String aSortField) {
        sortField = aSortField;
    }

    /**
     * @return 返回 pageCount。
     */
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * @param aPageNo
     *            要设置的 pageNo。
     */
    public final void setPageNo(int aPageNo) {
        // Values below 1 are ignored, so page numbers stay 1-based.
        if (aPageNo > 0) {
            pageNo = aPageNo;
        }
    }

    /**
     * @param aSortOrder
     *            要设置的 sortOrder。
     */
    public final void setSortOrder(String aSortOrder) {
        sortOrder = aSortOrder;
    }

    /**
     * @param aPageSize
     *            要设置的 pageSize。
     */
    public final void setPageSize(int aPageSize) {
        // Non-positive sizes are ignored, so setRecordCount never divides by zero.
        if (aPageSize > 0) {
            pageSize = aPageSize;
        }
    }

    /**
     * @return Returns the pageSize.
     */
    public final int getPageSize() {
        return pageSize;
    }

    /**
     * @param aRecordCount
     *            要设置的 recordCount。
     */
    public final void setRecordCount(int aRecordCount) {
        // Negative counts are ignored. pageCount rounds up: 25 records at size 10 give 3 pages,
        // and 0 records give 0. Set pageSize first, because pageCount is not recomputed when the
        // size changes later.
        if (aRecordCount >= 0) {
            recordCount = aRecordCount;
            int pages = recordCount / pageSize;
            if (recordCount % pageSize != 0) {
                pageCount = pages + 1;
            } else {
                pageCount = pages;
            }
        }
    }

    /**
     * @return 返回 recordCount。
     */
    public final int getRecordCount() {
        return recordCount;
    }

    /**
     * @return 返回 offset。
     */
    public final int getOffset() {
        // Zero-based index of the page's first record. For example, page 3 at size 10 starts at
        // 20.
        return (pageNo - 1) * pageSize;
    }

    /**
     * @return 返回 sortField。
     */
    public final String getSortField() {
        return sortField;
    }

    /**
     * @return 返回 sortOrder。
     */
    public final String getSortOrder() {
        return sortOrder;
    }

}
