/*
 * Client builder that passes a null marker and keeps the base client creation.
 */
package games.api;

final class SecondaryClientFactory extends ClientBuilder {
    SecondaryClientFactory() {
        super(null);
    }
}
