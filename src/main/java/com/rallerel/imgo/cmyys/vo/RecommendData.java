package com.rallerel.imgo.cmyys.vo;

import java.util.List;

/**
 * Child has ResultData's keys minus nodeId, imgUrl and children, so nesting stops at one level.
 */
public class RecommendData {

    /**
     * nodeId : string
     * content : string
     * contentType : string
     * name : string
     * createTime : string
     * description : string
     * imgUrl : string
     * l_nodeId : string
     * l_content : string
     * l_contentType : string
     * l_imgUrl : string
     * children : []
     */

    public List<ResultData> resultList;


    public static class ResultData {

        public String nodeId;
        public String content;
        public String contentType;
        public String name;
        public String createTime;
        public String description;
        public String imgUrl;
        public String l_nodeId;
        public String l_content;
        public String l_contentType;
        public String l_imgUrl;
        public List<Child> children;
    }

    public static class Child {
        public String content;
        public String contentType;
        public String name;
        public String createTime;
        public String description;
        public String l_nodeId;
        public String l_content;
        public String l_contentType;
        public String l_imgUrl;
    }
}
