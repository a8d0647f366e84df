package com.elveza.security.api;

/**
 * The security part's service (got through Modules.getService): the device's security
 * environment, as the text an H5 page asks for.
 */
public interface SecurityEnvService {

    String getContent();
}
