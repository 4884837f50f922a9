/*
 * Tags each pay result with its step, so PayTools can choose what to do next and which result code
 * to send.
 */
package com.synofen.google.pay.tools;

/**
 * The pay step a result belongs to: server order created, billing flow, purchase confirmed on the
 * server, product list queried.
 */
public enum SDKProductState {
    CREATE, PURCHASE, CONFIRM, QUERY_LST
}
