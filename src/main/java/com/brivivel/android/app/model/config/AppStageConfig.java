/*
 * Envelope whose data field holds the application configuration details.
 */
package com.brivivel.android.app.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStageConfig {
    public AppConfigDetails data;
}
