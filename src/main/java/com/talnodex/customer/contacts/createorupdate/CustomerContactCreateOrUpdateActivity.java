package com.talnodex.customer.contacts.createorupdate;

public class CustomerContactCreateOrUpdateActivity {
}
