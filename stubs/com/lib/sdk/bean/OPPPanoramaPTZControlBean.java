// Stands in for a data class of the device SDK (OPPPanoramaPTZControlBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPPPanoramaPTZControlBean {
    @JSONField(name = "Command")
    private String command;
    @JSONField(name = "Parameter")
    private Parameter parameter;

    public OPPPanoramaPTZControlBean() {
        parameter = new Parameter();
    }

    public static class Parameter {
        @JSONField(name = "Point")
        private Point point;

        public Parameter() {
            point = new Point();
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }
    }

    public static class Point {
        @JSONField(name = "Left")
        private int left;
        @JSONField(name = "Top")
        private int top;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
