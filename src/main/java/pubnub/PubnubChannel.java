package pubnub;

/**
 * One channel of the push service, named as the login reply gives it ("channel").
 */
public class PubnubChannel {
    private final String name;

    public PubnubChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
