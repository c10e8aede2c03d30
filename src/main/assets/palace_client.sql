CREATE TABLE `information` (
  `info_type` TEXT,
  `content_tw` TEXT,
  `content_en` TEXT,
  `content_jp` TEXT
);
CREATE TABLE `shows` (
  `sid` TEXT PRIMARY KEY,
  `title_tw` TEXT,
  `title_en` TEXT,
  `title_jp` TEXT,
  `spec_tw` TEXT,
  `spec_en` TEXT,
  `spec_jp` TEXT,
  `thumb` TEXT,
  `stage` TEXT,
  `rid` TEXT,
  `slide_type` TEXT,
  `slide` TEXT
);
CREATE TABLE `areas` (
  `id` TEXT PRIMARY KEY,
  `rid` TEXT,
  `aid` TEXT,
  `area_tw` TEXT,
  `area_en` TEXT,
  `area_jp` TEXT
);
CREATE TABLE `items` (
  `iid` TEXT PRIMARY KEY,
  `active` TEXT,
  `age_tw` TEXT,
  `age_en` TEXT,
  `age_jp` TEXT,
  `author_tw` TEXT,
  `author_en` TEXT,
  `author_jp` TEXT,
  `title_tw` TEXT,
  `title_en` TEXT,
  `title_jp` TEXT,
  `spec_tw` TEXT,
  `spec_en` TEXT,
  `spec_jp` TEXT,
  `note_tw` TEXT,
  `note_en` TEXT,
  `note_jp` TEXT,
  `brief_tw` TEXT,
  `brief_en` TEXT,
  `brief_jp` TEXT,
  `palace_number` TEXT,
  `attribute` TEXT,
  `images_origin` TEXT,
  `thumb_origin` TEXT,
  `rid` TEXT,
  `aid` TEXT,
  `sid` TEXT,
  `view_mode` TEXT,
  `sort` INTEGER
);
CREATE TABLE `classification` (
  `cid` TEXT,
  `iid` TEXT
);
CREATE TABLE `versions` (
  `table_name` TEXT PRIMARY KEY,
  `version` TEXT
);
