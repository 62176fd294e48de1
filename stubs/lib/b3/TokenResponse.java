package b3;

/** Stand-in for the Play Integrity library's token response; the stand-in issues none. */
public abstract class TokenResponse {
    public abstract String token();
}
