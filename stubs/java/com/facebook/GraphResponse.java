/* Stand-in for the Facebook SDK: the Graph API response (its object is handed on beside it). */
package com.facebook;

public class GraphResponse {
}
