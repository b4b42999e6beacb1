package com.talnodex.dao;

public class AutoChockIng {
}
