/*
 * Holds three lists of subscription items: reports, modules and cards. The six-list constructor
 * merges each local subscription list with its server list through CollectionUtils.merge. It then
 * numbers each merged list so that every item's index equals its position. The setters replace a
 * list without renumbering it.
 */
package com.talnodex.homepage.data.entity;

import com.talnodex.util.CollectionUtils;

import java.util.List;

public class SubscriptionSetting {
    private List<SubscriptionItem> reports;
    private List<SubscriptionItem> modules;

    private List<SubscriptionItem> cards;

    /**
     * Leaves all three lists null.
     */
    public SubscriptionSetting() {
    }

    public SubscriptionSetting(List<SubscriptionItem> subscriptionReports, List<SubscriptionItem> serverReports,
                               List<SubscriptionItem> subscriptionModules, List<SubscriptionItem> serverModules,
                               List<SubscriptionItem> subscriptionCards, List<SubscriptionItem> serverCards) {
        this.reports = CollectionUtils.merge(subscriptionReports, serverReports);
        this.modules = CollectionUtils.merge(subscriptionModules, serverModules);
        this.cards = CollectionUtils.merge(subscriptionCards, serverCards);
        // Indexes are assigned after merging, so they match positions in the merged lists.
        initIndexes(reports);
        initIndexes(modules);
        initIndexes(cards);
    }

    public List<SubscriptionItem> getReports() {
        return reports;
    }

    public void setReports(List<SubscriptionItem> reports) {
        this.reports = reports;
    }

    public List<SubscriptionItem> getModules() {
        return modules;
    }

    public void setModules(List<SubscriptionItem> modules) {
        this.modules = modules;
    }

    public List<SubscriptionItem> getCards() {
        return cards;
    }

    public void setCards(List<SubscriptionItem> cards) {
        this.cards = cards;
    }

    @Override
    public String toString() {
        return "SubscriptionSetting{" +
                "reports=" + reports +
                ", modules=" + modules +
                ", cards=" + cards +
                '}';
    }

    /**
     * Sets each item's index to its position, so a list of three gets 0, 1 and 2. Lists that
     * CollectionUtils.isEmpty reports as empty are skipped.
     */
    public static void initIndexes(List<SubscriptionItem> items) {
        if (!CollectionUtils.isEmpty(items)) {
            for (int i = 0, len = items.size(); i < len; i++) {
                items.get(i).setIndex(i);
            }
        }
    }
}
