// Stand-in for the PullToRefresh library (outside code): the text settings of the loading header/footer.
package third.com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
