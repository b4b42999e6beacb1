package com.talnodex.lib.authority.data.entity;

public class Module {
}
