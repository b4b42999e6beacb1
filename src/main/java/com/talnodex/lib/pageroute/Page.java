package com.talnodex.lib.pageroute;

public @interface Page {
}
