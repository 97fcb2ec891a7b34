package mainpresenter;

import com.xm.activity.base.BasePresenter;

/**
 * Presenter of the main screen, which only switches between its tabs.
 */
public class MainPresenter extends BasePresenter<Object> {
}
