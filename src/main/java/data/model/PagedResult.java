package data.model;

import java.util.List;

/**
 * Plain holder for one page of results; the item list is stored as given.
 */
public class PagedResult<T> {
    private List<T> items;
    private int page, total;

    public List<T> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
