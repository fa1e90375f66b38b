-- Schema and seed data of the bundled database. The build turns this file into
-- assets/SportTrack.db, which DatabaseHelper.createDatabase copies into place on first start.
-- DatabaseHelper turns foreign keys on for every connection.

CREATE TABLE settings (
    distance TEXT NOT NULL,
    weight TEXT NOT NULL,
    height TEXT NOT NULL,
    sets INTEGER NOT NULL,
    reps INTEGER NOT NULL,
    rest INTEGER NOT NULL
);

CREATE TABLE profile (
    name TEXT,
    dob TEXT,
    gender INTEGER,
    height REAL,
    weight REAL
);

CREATE TABLE routines (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL,
    description TEXT,
    current INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE days (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    day INTEGER NOT NULL,
    name TEXT NOT NULL,
    id_routine INTEGER NOT NULL REFERENCES routines (_id) ON DELETE CASCADE
);

CREATE TABLE bodyparts (
    _id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);

CREATE TABLE exercises (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id_bodypart INTEGER NOT NULL REFERENCES bodyparts (_id),
    built_in INTEGER NOT NULL DEFAULT 0,
    name TEXT NOT NULL,
    description TEXT
);

CREATE TABLE plans (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id_day INTEGER NOT NULL REFERENCES days (_id) ON DELETE CASCADE,
    id_exercise INTEGER NOT NULL REFERENCES exercises (_id) ON DELETE CASCADE,
    position INTEGER NOT NULL,
    sets INTEGER NOT NULL,
    reps INTEGER NOT NULL,
    rest INTEGER NOT NULL
);

-- History keeps its own copies of the names (day_name, exercise, bodypart), so sessions and
-- log_plans carry no key to the routine, day, plan or exercise they came from.
CREATE TABLE sessions (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id_sport INTEGER NOT NULL,
    start TEXT NOT NULL,
    finish TEXT,
    id_day INTEGER,
    day_name TEXT,
    speed REAL,
    distance REAL,
    unit TEXT,
    calories REAL
);

CREATE TABLE log_plans (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id_session INTEGER NOT NULL REFERENCES sessions (_id) ON DELETE CASCADE,
    id_exercise INTEGER,
    exercise TEXT,
    bodypart TEXT,
    position INTEGER,
    sets INTEGER,
    reps INTEGER,
    rest INTEGER,
    id_plan INTEGER
);

CREATE TABLE log_sets (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id_log INTEGER NOT NULL REFERENCES log_plans (_id) ON DELETE CASCADE,
    log_date TEXT NOT NULL,
    weight REAL,
    unit TEXT,
    reps INTEGER,
    rest INTEGER
);

CREATE TABLE points (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id_session INTEGER NOT NULL REFERENCES sessions (_id) ON DELETE CASCADE,
    longitude REAL NOT NULL,
    latitude REAL NOT NULL,
    log_date TEXT
);

INSERT INTO settings (distance, weight, height, sets, reps, rest) VALUES ('km', 'kg', 'cm', 3, 10, 60);

-- Ids follow the order of R.array.bodyparts (ExerciseActivity maps id - 1 into that array).
INSERT INTO bodyparts (_id, name) VALUES
    (1, 'Abs'), (2, 'Back'), (3, 'Biceps'), (4, 'Chest'), (5, 'Forearms'),
    (6, 'Glutes'), (7, 'Lower legs'), (8, 'Shoulders'), (9, 'Triceps'), (10, 'Upper legs');

INSERT INTO exercises (id_bodypart, built_in, name, description) VALUES
    (1, 1, 'Crunch', 'Lie on your back with knees bent and curl your shoulders towards your hips.'),
    (1, 1, 'Plank', 'Hold a straight line from head to heels on forearms and toes.'),
    (1, 1, 'Hanging Leg Raise', 'Hang from a bar and raise your straight legs to hip height.'),
    (2, 1, 'Pull-up', 'Hang from a bar with palms forward and pull your chin over it.'),
    (2, 1, 'Bent-over Row', 'Hinge at the hips and row the barbell to your lower chest.'),
    (2, 1, 'Deadlift', 'Lift the barbell from the floor to standing with a flat back.'),
    (3, 1, 'Barbell Curl', 'Curl the barbell up with elbows fixed at your sides.'),
    (3, 1, 'Hammer Curl', 'Curl the dumbbells with palms facing each other.'),
    (3, 1, 'Concentration Curl', 'Seated, curl one dumbbell with the elbow braced on your thigh.'),
    (4, 1, 'Bench Press', 'Lower the barbell to mid-chest and press it back up.'),
    (4, 1, 'Incline Dumbbell Press', 'On an incline bench, press the dumbbells up over your chest.'),
    (4, 1, 'Push-up', 'Lower your body to the floor and push back up, body straight.'),
    (5, 1, 'Wrist Curl', 'Forearms on a bench, palms up, curl the weight with the wrists.'),
    (5, 1, 'Reverse Wrist Curl', 'Forearms on a bench, palms down, raise the weight with the wrists.'),
    (5, 1, 'Farmer''s Walk', 'Walk carrying a heavy dumbbell in each hand.'),
    (6, 1, 'Hip Thrust', 'Back on a bench, drive the barbell up with your hips.'),
    (6, 1, 'Glute Bridge', 'Lying on your back, lift your hips until knees, hips and shoulders align.'),
    (6, 1, 'Cable Kickback', 'Kick one leg back against the cable, keeping it straight.'),
    (7, 1, 'Standing Calf Raise', 'Rise onto your toes with the weight on your shoulders.'),
    (7, 1, 'Seated Calf Raise', 'Seated with the pad on your knees, raise your heels.'),
    (7, 1, 'Jump Rope', 'Skip the rope on the balls of your feet.'),
    (8, 1, 'Overhead Press', 'Press the barbell from your shoulders to overhead.'),
    (8, 1, 'Lateral Raise', 'Raise the dumbbells out to the sides up to shoulder height.'),
    (8, 1, 'Face Pull', 'Pull the rope towards your face with elbows high.'),
    (9, 1, 'Triceps Pushdown', 'Push the cable bar down until your arms are straight.'),
    (9, 1, 'Dips', 'Lower yourself between parallel bars and press back up.'),
    (9, 1, 'Skull Crusher', 'Lying down, lower the bar to your forehead by bending the elbows.'),
    (10, 1, 'Squat', 'With the barbell on your back, squat until thighs are parallel.'),
    (10, 1, 'Leg Press', 'Push the platform away until your legs are almost straight.'),
    (10, 1, 'Lunge', 'Step forward and lower the back knee towards the floor.');
