// Stand-in for indexablerv's EntityWrapper: one row of the indexed list, a title (title set) or an entity (data set).
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    final String index;
    final String title;
    final T data;
    final int originalPosition;
    final String pinyin;

    EntityWrapper(String index, String title, T data, int originalPosition, String pinyin) {
        this.index = index;
        this.title = title;
        this.data = data;
        this.originalPosition = originalPosition;
        this.pinyin = pinyin;
    }
}
