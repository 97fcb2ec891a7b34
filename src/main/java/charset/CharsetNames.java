package charset;

public class CharsetNames {
}
