package io.flutter.embedding.engine.systemchannels;

/**
 * Stand-in for Flutter's {@code io.flutter.embedding.engine.systemchannels.NavigationChannel}:
 * keeps the route the Dart app starts on, which the host side reads.
 */
public class NavigationChannel {
    private String initialRoute = "/";

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }
}
