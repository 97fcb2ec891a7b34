/*
 * Implements ScenePresenter, which declares no methods, so it defines nothing.
 */
package qf;

public class ScenePresenterImpl implements ScenePresenter {
}
