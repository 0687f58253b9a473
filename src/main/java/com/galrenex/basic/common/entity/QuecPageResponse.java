/*
 * Holds one page: its items plus page number, page size, page count and total count. The counts
 * are independent ints, and nothing here checks that they agree.
 */
package com.galrenex.basic.common.entity;

import java.util.List;

/**
 * One page of a paged list, the data of QuecResult&lt;QuecPageResponse&lt;T&gt;&gt; in
 * QuecGsonUtil.getPageResult. Plain fields and a no-arg constructor, so Gson fills it directly;
 * numbers missing from the JSON stay 0 and a missing list stays null.
 */
public class QuecPageResponse<T> {
    /**
     * T is erased at runtime, so Gson builds list elements of the right class only when given the
     * full parameterized type; otherwise elements come back as generic maps.
     */
    private List<T> list;
    private int page;
    private int pageSize;
    /**
     * pages is stored as given; it is not derived here, so total 45 with pageSize 20 shows 3 only
     * if the server sent 3.
     */
    private int pages;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * list is printed through its own toString, so elements show meaningfully only if they
     * override toString.
     */
    @Override
    public String toString() {
        return "QuecPageResponse{" +
                "list=" + list +
                ", page=" + page +
                ", pageSize=" + pageSize +
                ", pages=" + pages +
                ", total=" + total +
                '}';
    }
}
