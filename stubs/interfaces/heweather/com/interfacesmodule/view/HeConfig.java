// Stand-in for the weather service's SDK, which no registry reached here serves: it keeps the
// account it is given and has only the members that the app calls.
package interfaces.heweather.com.interfacesmodule.view;

public class HeConfig {
    static String userId;
    static String key;
    static boolean freeServerNode;

    public static void init(String userId, String key) {
        HeConfig.userId = userId;
        HeConfig.key = key;
    }

    public static void switchToFreeServerNode() {
        freeServerNode = true;
    }
}
