package com.melritor.meitui.ui.bean;

import java.util.List;

/**
 * A province of the bundled province.json, parsed by fastjson: {"name": ..., "city": [{"name": ...,
 * "area": [...]}]}. The cities are read through getCityList().
 */
public class JsonBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /** A city with the names of its areas. */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
