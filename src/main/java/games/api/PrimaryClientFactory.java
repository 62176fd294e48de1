/*
 * Client builder that passes a null marker and keeps the base client creation.
 */
package games.api;

final class PrimaryClientFactory extends ClientBuilder {
    PrimaryClientFactory() {
        super(null);
    }
}
