package b3;

import a3.Task;

/** Stand-in for the Play Integrity library: like a licence server, it always refuses. */
public class IntegrityManager {

    public Task<TokenResponse> requestIntegrityToken(TokenRequest request) {
        // Play Integrity fails with IntegrityServiceException, not a plain Exception.
        return Task.forException(new Exception("Integrity API error: no integrity service on this device"));
    }
}
