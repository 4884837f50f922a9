package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse: the stand-in's requests always succeed. */
public class GraphResponse {
}
