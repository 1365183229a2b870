/*
 * Holds a parsed article-list reply. flag and msg come from BaseEntity, data wraps the list, and
 * each Article carries its id, category id, title and date text. Every field stays null or 0 until
 * the reply fills it.
 */
package com.ixrirel.guanjia.entity;

import java.util.List;

/**
 * Reply of article/article-list: data.rows holds the articles.
 */
public class QuestionListEntity extends BaseEntity {
    private QuestionData data;

    public QuestionData getData() {
        return data;
    }

    public static class QuestionData {
        private List<Article> rows;

        /**
         * Returns the held list itself, so a caller's changes show up in this entity.
         */
        public List<Article> getRows() {
            return rows;
        }
    }

    // 文章
    public static class Article {
        private int ArticleID;
        private int CategoryID;
        private String Title;
        private String DataTime;

        public int getArticleID() {
            return ArticleID;
        }

        public int getCategoryID() {
            return CategoryID;
        }

        public String getTitle() {
            return Title;
        }

        public String getDataTime() {
            return DataTime;
        }
    }
}
