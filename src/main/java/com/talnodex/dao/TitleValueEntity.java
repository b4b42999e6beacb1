package com.talnodex.dao;

public class TitleValueEntity {
}
