package toast;

public class ToastUtils {
}
