/*
 * One string map; result stays null when an answer has no result field, so readers must check it.
 */
package com.gardanex.ingenium.yourcoaching;

import java.util.Map;

/**
 * JSON body of the API's answers; Gson fills it. getBucketAndPath puts the download's bucket,
 * credentials and client settings in "result".
 */
public class SignUpResponse {
    private Map<String, String> result;

    public Map<String, String> getResult() {
        return result;
    }
}
