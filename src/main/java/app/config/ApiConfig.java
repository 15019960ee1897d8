package app.config;

import app.network.CommonHeaderProvider;

/**
 * Gives the headers that every request carries.
 */
public interface ApiConfig extends CommonHeaderProvider {
}
