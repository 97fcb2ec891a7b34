package widget;

public class PlayerWidget {
}
