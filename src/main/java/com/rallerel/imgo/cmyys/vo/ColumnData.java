package com.rallerel.imgo.cmyys.vo;

import java.util.List;

/**
 * Field names match the keys in the sample JSON; renaming one stops it from matching its key.
 */
public class ColumnData {
    /**
     * resultList : [{"id":0,"nodeId":0,"name":"string","createTime":"string","description":"string","imgUrl":"string","ranking":0,"l_nodeId":"string","l_content":"string","l_contentType":"string","l_imgUrl":"string"}]
     */

    public List<Data> resultList;
    /**
     * totalPage : 1
     */

    public int totalPage;


    /**
     * nodeId is an int while l_nodeId is a String, so the two are not directly comparable.
     */
    public static class Data {
        /**
         * id : 0
         * nodeId : 0
         * name : string
         * createTime : string
         * description : string
         * imgUrl : string
         * ranking : 0
         * l_nodeId : string
         * l_content : string
         * l_contentType : string
         * l_imgUrl : string
         */

        public int id;
        public int nodeId;
        public String name;
        public String createTime;
        public String description;
        public String imgUrl;
        public int ranking;
        public String l_nodeId;
        public String l_content;
        public String l_contentType;
        public String l_imgUrl;

    }
}
