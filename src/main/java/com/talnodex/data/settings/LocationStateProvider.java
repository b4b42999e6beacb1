package com.talnodex.data.settings;

public class LocationStateProvider {
}
