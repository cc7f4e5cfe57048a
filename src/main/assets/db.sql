INSERT INTO files (file_name, type, parent, uri) VALUES ('frames', 'folder', '', 'frames');
INSERT INTO files (file_name, type, parent, uri) VALUES ('frame_landscape.png', 'file', 'frames', 'frames/frame_landscape.png');
INSERT INTO files (file_name, type, parent, uri) VALUES ('frame_portrait.png', 'file', 'frames', 'frames/frame_portrait.png');
