/*
 * Declares one callback that is handed an int index value.
 */
package app.brivezo;

/**
 * 序号变化监听器
 */
public interface IndexListener {

    void onIndexChanged(int actual);
}
