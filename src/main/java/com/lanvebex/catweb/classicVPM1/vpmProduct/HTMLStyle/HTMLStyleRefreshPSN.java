package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

/**
 * The view of RefreshPSN: the nodes loaded again and the result, shown as the Search in PSN pages are
 */
public class HTMLStyleRefreshPSN extends HTMLStyleSearchPartInPSN
{
}
