/*
 * Holds the headers to add to every request and the base URL; the setters return this, so calls
 * can be chained.
 */
package com.talsara.common.util.api;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ApiConfig {

    private Map<String, String> headerMap; // 请求头

    private String systemUrl; // 基础路径

}
