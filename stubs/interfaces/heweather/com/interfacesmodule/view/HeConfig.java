// Stand-in for the weather service's SDK, which no registry reached here serves: only the members
// that the app calls. The stand-in reads a document on this machine (see HeWeather), so the account
// and the server node change nothing.
package interfaces.heweather.com.interfacesmodule.view;

public class HeConfig {

    public static void init(String userId, String key) {
    }

    public static void switchToFreeServerNode() {
    }
}
