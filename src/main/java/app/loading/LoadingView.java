package app.loading;

public class LoadingView {
}
