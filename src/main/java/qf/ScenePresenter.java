package qf;

/** The door lock scene mode screen's presenter; the scene pages do their own work. */
public interface ScenePresenter {
}
