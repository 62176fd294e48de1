package b3;

/** Stand-in for the Play Integrity library's token request (a nonce). */
public class TokenRequest {
    final String nonce;

    private TokenRequest(String nonce) {
        this.nonce = nonce;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String nonce;

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public TokenRequest build() {
            // A missing nonce builds here; Play Integrity's builder throws.
            return new TokenRequest(nonce);
        }
    }
}
