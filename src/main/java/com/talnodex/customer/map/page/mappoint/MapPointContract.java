package com.talnodex.customer.map.page.mappoint;

/**
 * Description :合同
 *
 */
public interface MapPointContract {
    /**
     * Receives the view's events: map loaded, button clicks, and the choice made in the map-app
     * chooser. In onAppChosen, position is the index in the labels given to showMapAppChooser, and
     * the last position is cancel.
     */
    interface Presenter {
        /**
         * 加载好了
         */
        void onMapLoaded();

        /**
         * @param position 位置
         * @param label 选项文字
         */
        void onAppChosen(int position, String label);

        /**
         * 位置打点
         */
        void onLocateClicked();

        /**
         * 缩小
         */
        void onZoomOutClicked();

        /**
         * 放大
         */
        void onZoomInClicked();

        /**
         * 附近客户点击
         */
        void onNearbyClicked();

        /**
         * 导航点击
         */
        void onNavigateClicked();
    }

    /**
     * Everything the presenter drives on screen. Coordinates passed to showLocation and showPoint
     * are already in the map's GCJ-02 system; openNearbyCustomers gets raw WGS-84.
     */
    interface View2 {
        /**
         * 显示位置
         *
         * @param latitude 纬度
         * @param longitude 经度
         */
        void showPoint(double latitude, double longitude);

        /**
         * 百度地图导航
         *
         * @param originLatitude 原始纬度
         * @param originLongitude 原始经度
         * @param destinationLatitude 目的纬度
         * @param destinationLongitude 目的经度
         */
        void navigateBaidu(double originLatitude, double originLongitude,
                           double destinationLatitude, double destinationLongitude);

        /**
         * @param messagae 信息
         */
        void showToast(String messagae);

        /**
         * 展示位置
         *
         * @param name 名字
         * @param address 地址
         * @param latitude 纬度
         * @param longitude 经度
         */
        void showLocation(String name, String address, double latitude, double longitude);

        /**
         * 展示地图软件
         *
         * @param labels 集合
         */
        void showMapAppChooser(String[] labels);

        /**
         * 缩小
         */
        void zoomOut();

        /**
         * 开启附近的客户
         *
         * @param latitude 纬度
         * @param longitude 经度
         */
        void openNearbyCustomers(double latitude, double longitude);

        /**
         * 高德地图导航
         *
         * @param originLatitude 原始纬度
         * @param originLongitude 原始经度
         * @param destinationLatitude 目的纬度
         * @param destinationLongitude 目的经度
         */
        void navigateGaode(double originLatitude, double originLongitude,
                           double destinationLatitude, double destinationLongitude);

        /**
         * 放大
         */
        void zoomIn();

        /**
         * 提示安装地图应用
         */
        void showAppInstallTip();

        /**
         * 展示加载层
         */
        void showLoading();

        /**
         * 隐藏加载层
         */
        void hideLoading();
    }
}
