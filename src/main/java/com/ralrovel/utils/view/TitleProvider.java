package com.ralrovel.utils.view;

/**
 * Cusion of TextView to display current section text - interface between
 * ViewFlow and different adapters.
 * <p/>
 * Should be implemented by adapter and returns title for requested position.
 */
public interface TitleProvider {

    /**
     * 获取viewflow中指定位置的标题
     */
    public String getTitle(int position);
}
